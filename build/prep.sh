# Run by exec-maven-plugin in generate-sources, after the aars are copied to target/aar.
# Puts each aar's classes into target/classes, then lets aapt build R for the app, for the eight
# module packages and for every aar's own package (aar code needs its own R classes at run time),
# and the resource apk plus test_config.properties that Robolectric's binary resource mode reads.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools
res=(); pk=()
for a in target/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
mods=com.norrovel.dating.lib:com.norrovel.dating.basic:com.norrovel.dating.browse:com.norrovel.dating.connection:com.norrovel.dating.message:com.norrovel.dating.moments:com.norrovel.dating.payment:com.norrovel.dating.spark
extra=$(IFS=:; echo "$mods:${pk[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.norrovel.dating\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
