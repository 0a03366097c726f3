/*
 * Stores banner, function and article lists and the logged-in user's info as JSON strings in the
 * private "share_data" preferences file. Each list is written under its own key by a save method
 * and rebuilt by its load method through JsonUtils and a TypeToken. The user-field getters load
 * and parse the whole CurInfo on every call. The phone code sits under its own key outside
 * CurInfo. Every write goes through ApplyCompat, which prefers the asynchronous apply and falls
 * back to commit.
 */
package com.peltelix.hmessenger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.peltelix.hmessenger.entity.Article;
import com.peltelix.hmessenger.entity.Banner;
import com.peltelix.hmessenger.entity.CurInfo;
import com.peltelix.hmessenger.entity.Function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SharedPrefUtils {

    public static String TAG = "SharepreferenceUtil";

    /**
     * Returns the empty string whatever the context.
     */
    public static String getEmptyString(Context context){
        return "";
    }

    public static void saveBanners(Context context, List<Banner.MessageJsonBean> banners){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("indexbanner", JsonUtils.toJson(banners));
        ApplyCompat.applyEditor(editor);
    }

    public static List<Banner.MessageJsonBean> loadBanners(Context context){
        SharedPreferences sp = getPreferences(context);
        String json = sp.getString("indexbanner", "");
        List<Banner.MessageJsonBean> banners = new ArrayList<>();
        // With nothing stored, the list gets one banner whose fields are empty and whose page jump
        // is 0, rather than being left empty.
        if (StringUtils.isBlank(json)){
            Banner.MessageJsonBean bean = new Banner.MessageJsonBean();
            bean.setUrl("");
            bean.setId("");
            bean.setTitle("");
            bean.setPageJump(0);
            bean.setTitleImage("");
            banners.add(bean);
        }else{
            // The cast is unchecked; Gson builds the elements from the stored JSON using the
            // TypeToken's element type.
            banners.addAll((Collection<? extends Banner.MessageJsonBean>)
                    JsonUtils.fromJson(json, new TypeToken<List<Banner.MessageJsonBean>>(){}.getType()));
        }
        return banners;
    }

    public static void saveFunctions(Context context, List<Function> functions){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("indexfunction", JsonUtils.toJson(functions));
        ApplyCompat.applyEditor(editor);
    }


    public static List<Function> loadFunctions(Context context){
        SharedPreferences sp = getPreferences(context);
        String json = sp.getString("indexfunction", "");
        // Missing or blank data gives a new empty list; otherwise Gson's list is returned as is.
        return StringUtils.isBlank(json) ? new ArrayList<Function>() :
                (List<Function>) JsonUtils.fromJson(json, new TypeToken<List<Function>>(){}.getType());
    }



    public static void saveArticles(Context context, List<Article.MessageJsonBean> articles){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("indexarticle", JsonUtils.toJson(articles));
        ApplyCompat.applyEditor(editor);
    }

    public static List<Article.MessageJsonBean> loadArticles(Context context){
        SharedPreferences sp = getPreferences(context);
        String json = sp.getString("indexarticle", "");
        return StringUtils.isBlank(json) ? new ArrayList<Article.MessageJsonBean>() :
                (List<Article.MessageJsonBean>) JsonUtils.fromJson(json, new TypeToken<List<Article.MessageJsonBean>>(){}.getType());
    }

    public static void saveCurInfo(Context context, CurInfo curInfo){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("curinfo", JsonUtils.toJson(curInfo));
        ApplyCompat.applyEditor(editor);
    }

    public static CurInfo loadCurInfo(Context context){
        SharedPreferences sp = getPreferences(context);
        String json = sp.getString("curinfo", "");
        // Only the exact empty string counts as absent. That is what clearCurInfo writes, so after
        // it this returns a CurInfo of six empty strings and every getter below returns "".
        return json.equals("") ? new CurInfo("", "", "", "", "", "")
                : (CurInfo) JsonUtils.fromJson(json, CurInfo.class);
    }

    public static void clearCurInfo(Context context){
        SharedPreferences.Editor editor = getEditor(context);
        // The key is blanked rather than removed; loadCurInfo treats both cases the same, because
        // getString defaults to "".
        editor.putString("curinfo", "");
        ApplyCompat.applyEditor(editor);
    }

    public static String getUserName(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getUserName();
    }

    public static String getName(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getName();
    }

    public static String getStaffId(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getStaffID();
    }

    public static String getCompanyName(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getCompanyName();
    }

    public static String getEnterpriseId(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getEnterpriseId();
    }

    public static String getToken(Context context){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        return curInfo.getToken();
    }


    /**
     * The phone code is kept apart from CurInfo, so clearCurInfo leaves it in place.
     */
    public static String getPhoneCode(Context context){
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString("phonecode", "");
    }

    public static void savePhoneCode(Context context, String phoneCode){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("phonecode", phoneCode);
        ApplyCompat.applyEditor(editor);
    }

    /**
     * Read-modify-write: the token is set on a freshly loaded CurInfo and the whole object is
     * saved back, so the other fields are kept.
     */
    public static void saveToken(Context context, String token){
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(context);
        curInfo.setToken(token);
        saveCurInfo(context, curInfo);
    }


    public static SharedPreferences getPreferences(Context context){
        // Every method here uses this same file in MODE_PRIVATE.
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context){
        return getPreferences(context).edit();
    }

    private static class ApplyCompat {

        /**
         * Looked up once by reflection when ApplyCompat is first used; it is null when Editor has
         * no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply writes to disk asynchronously. If the method is missing or invoking it throws,
         * control falls through to commit, which writes synchronously.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            editor.commit();
        }
    }
}
