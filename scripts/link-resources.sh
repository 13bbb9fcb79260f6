#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links the app's
# res/ with theirs through Debian's aapt, which writes R for the app and for every AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1 folder of .aar files, $2 where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # aapt v1 knows neither <id name/> in values nor android:lStar (API 31)
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' -e '/android:lStar=/d' {} + 2>/dev/null || true
      find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i -e '/android:lStar=/d' {} + 2>/dev/null || true
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    echo "$d" >> $T/aar.list.tmp
  done
}
rm -f $T/aar.list.tmp
unpack $T/aars $T/classes
mv $T/aar.list.tmp $T/aar.list
unpack $T/test-aars $T/test-classes || true
rm -f $T/aar.list.tmp

args=() ; pkgs=()
while read -r d; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" -o -f "$d/R.txt" ] && pkgs+=("$p")
done < $T/aar.list
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

# androidx.core reads ColorStateListItem_android_lStar, which aapt v1 could not link
core_r=$T/generated-sources/r/androidx/core/R.java
if [ -f $core_r ] && ! grep -q ColorStateListItem_android_lStar $core_r; then
  sed -i -E "s/(public static final int ColorStateListItem_lStar *= *)([0-9]+);/&\\n        public static final int ColorStateListItem_android_lStar = \\2;/" $core_r
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zalbeza.main
P
