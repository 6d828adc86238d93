#!/bin/bash
# Makes R (for angel.hzy.app, hzy.app.networklibrary, hzy.app.chatlibrary and every AAR) and the resource
# table with Debian's aapt, then tells Robolectric where they are (test_config.properties).
set -e
cd "$(dirname "$0")"
T=${1:-target}
AARS=../libs/target/aar
RES_ARGS=()
PKGS="hzy.app.networklibrary:hzy.app.chatlibrary"
for d in "$AARS"/*/; do
    if [ -d "$d/res" ]; then
        RES_ARGS+=(-S "$d/res")
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        PKGS="$PKGS:$pkg"
    fi
done
[ -d ../src/main/assets ] && RES_ARGS+=(-A ../src/main/assets)
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$PKGS" -F $T/resources.ap_ --no-version-vectors
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=angel.hzy.app
PROPS
