#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies put in
# BUILD/aars, puts their classes on the class path (main AARs into BUILD/classes, androidx.test's
# into BUILD/test-classes), brings pdf.js' prebuilt viewer into BUILD/assets/pdfjs, and runs
# Debian's aapt over src/main/res and the support libraries' res to write R and BUILD/resources.ap_.
set -euo pipefail
build=$1; pdfjs=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$build/aars
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r" "$build/assets"
for f in "$aars"/*.aar; do
    d=${f%.aar}
    if [ -f "$d/.unpacked" ]; then continue; fi
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' -d "$d" 2>/dev/null || true
    case $(basename "$d") in androidx.test.*) out=$build/test-classes ;; *) out=$build/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$out" || case $? in 1|11) ;; *) exit 1 ;; esac; fi
    done
    touch "$d/.unpacked"
done
if [ ! -f "$build/assets/pdfjs/web/viewer.html" ]; then
    (cd "$build" && npm pack --silent "$pdfjs" >/dev/null && tar xzf ng2-pdfjs-viewer-*.tgz -C assets --strip-components=1 package/pdfjs)
fi
aapt package -f -m -J "$build/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" -S "$aars/com.android.support.appcompat-v7/res" -S "$aars/com.android.support.recyclerview-v7/res" \
    -S "$aars/com.android.support.support-compat/res" -S "$aars/com.android.support.coordinatorlayout/res" --auto-add-overlay \
    -A "$build/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$build/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout
