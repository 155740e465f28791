#!/bin/bash
# Unpacks the AARs copied to target/aars (classes into target/classes), links all resources with aapt
# (R sources into target/generated-sources/r, resource table into target/resources.ap_) and writes
# Robolectric's test_config.properties. Run by Maven at the initialize phase; needs aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked
command -v aapt >/dev/null && [ -f $FRAMEWORK_RES ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
RES_ARGS=()
[ -d src/main/res ] && RES_ARGS+=(-S src/main/res)
PKGS=com.galrera.framework
for aar in $T/aars/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 rejects <id name="x"/> in values xml
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        RES_ARGS+=(-S "$d/res")
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    -I $FRAMEWORK_RES -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.wellano.qrcodefour
PROPS
