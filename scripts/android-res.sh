#!/usr/bin/env bash
# Puts the app's aar dependencies on the classpath and builds the resources with Debian's aapt:
# each aar's classes.jar is unpacked into the classes folder, its res joins the app's, and aapt
# writes the R classes (app and aar packages) and the resource apk that Robolectric loads.
# Usage: android-res.sh <target dir>
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=()
packages=()
unpack() { # aar, classes folder, whether its res joins the app's
  local aar=$1 into=$2 with_res=$3 dir
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$into" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
  if [ "$with_res" = yes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows <item type="id" name="x"/> where newer aars write <id name="x"/>
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes" yes; done
# test-scope aars (such as androidx.test:monitor) go to the test classes only
for aar in "$target"/test-aars/*.aar; do
  [ -e "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" no
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$framework" -J "$gen" -F "$target/resources.ap_"
# These packages keep their hand-written R classes in src/main/java.
for pkg in au/dorderix/mobile/ane com/elsarix/extension/camerarollextended io/branch/nativeExtensions/branch androidx/coordinatorlayout androidx/drawerlayout; do
  rm -f "$gen/$pkg/R.java"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=air.au.dorderix.mobile.imagine.harveynormannz
PROPS
