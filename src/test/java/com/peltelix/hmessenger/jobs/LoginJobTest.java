package com.peltelix.hmessenger.jobs;

import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LoginJobTest extends JobSupport {

    @Test
    public void rightPasswordSavesCurInfoAndOpensMain() throws Exception {
        login();
        assertEquals("张三", SharedPrefUtils.loadCurInfo(RuntimeEnvironment.getApplication()).getName());
    }
}
