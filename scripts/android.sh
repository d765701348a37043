#!/usr/bin/env bash
# Does what Android's build tools would before javac and kotlinc run: unpacks the AARs that Maven
# copied, compiles src/main/aidl with Debian's aidl, and builds the resource apk and the R classes that
# the sources don't hold with Debian's aapt. Writes the test config that Robolectric reads.
# Usage: scripts/android.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources
rm -rf "$out/aar" "$gen/aidl" "$gen/r"
mkdir -p "$out/aar" "$out/classes" "$gen/aidl" "$gen/r" "$out/test-classes/com/android/tools"
res=()
pkgs=(com.garbezo.share)
for f in "$out"/aars/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -q -o "$f" -d "$d" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null; fi
  if [ -d "$d/res" ]; then
    # Debian's aapt takes ids only in the older <item type="id"> form.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name '*.aidl' | sort | while read -r f; do
    aidl -I"$base/src/main/aidl" -o"$gen/aidl" "$f"
  done
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$fw" -J "$gen/r" --extra-packages "$extra" -F "$out/resources.ap_"
# aapt 1 always makes attr type 1; the checked-in R classes have attrs at type 3.
python3 "$base/scripts/swap_res_types.py" "$out/resources.ap_" "$gen/r"
# The checked-in R classes of these two packages stay; public.xml pins the ids they share with aapt.
rm -f "$gen/r/com/selvavia/gamespace/R.java" "$gen/r/com/lg/common/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.selvavia.gamespace
PROPS
