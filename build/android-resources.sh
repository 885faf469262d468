#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that Maven copied, makes R and the resources
# APK with Debian's aapt, writes Robolectric's test_config.properties and builds the native-lib
# stand-in with gcc. Arguments: project dir, target dir, java.home, then the native-lib settings
# (more-apps address, backup suffix, deleted column, restored value).
set -euo pipefail
base=$1 target=$2 javahome=$3
aars=$target/aars gen=$target/generated-sources/r
rm -rf "$aars/x" "$gen" && mkdir -p "$aars/x" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/native"
res=() pkgs=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$aars/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=$target/classes; [[ $aar == "$aars"/test/* ]] && out=$target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [[ $aar == "$aars"/test/* ]] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads neither <id name=..> nor a format= on an android: attr in a styleable, and
    # wants @+id/ for ids that only layouts name.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's#<id (name="[^"]*")\s*/>#<item type="id" $1/>#g; s#(<attr\b[^>]*>)#my $t = $1; $t =~ /name="android:/ ? $t =~ s/\s*format="[^"]*"//r : $t#ge' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#@id/#@+id/#g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
  -DMORE_APPS_URL="\"$4\"" -DBACKUP_SUFFIX="\"$5\"" -DDELETED_COLUMN="\"$6\"" -DRESTORED_VALUE="\"$7\"" \
  -o "$target/native/libnative-lib.so" "$base/stubs/native-lib.c"
