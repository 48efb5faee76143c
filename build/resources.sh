#!/usr/bin/env bash
# Build step (called by pom.xml): puts each unpacked AAR's classes on the class path (target/classes)
# and makes R (app and library packages) and the resource apk with Debian's aapt, then tells
# Robolectric where the manifest and the resource apk are.
set -euo pipefail
build=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res=()
pkgs=()
for a in "$build"/aars/*.aar "$build"/test-aars/*.aar; do
    d=${a%.aar}
    [ "$a" -nt "$d" ] && rm -rf "$d" && unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
done
# Robolectric's own AARs (androidx.test) go on the test class path only
for d in "$build"/test-aars/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$build/test-libs"
done
for d in "$build"/aars/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$build/classes"
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # androidx.cardview's R is a source file of the app (its ids pinned in res/values/public.xml)
        [ "$p" != androidx.cardview ] && pkgs+=("$p")
    fi
done
aapt package -f -m --auto-add-overlay -J "$build/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$build/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.selleno.applock
PROPS
