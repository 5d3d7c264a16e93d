#!/bin/bash
# Unpacks the AARs that Maven copied under target/aars (classes onto the class path, res/ for aapt),
# then makes every R.java and the resource file that Robolectric reads with Debian's aapt.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/../.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/no-sourcepath"
res=()
for scope in main test; do
  dest="$target/classes"; [ $scope = test ] && dest="$target/test-classes"
  [ -d "$target/aars/$scope" ] || continue
  while IFS= read -r aar; do
    rel="${aar#$target/aars/$scope/}"; out="$target/aar/${rel%.aar}"
    [ $scope = test ] && [ -d "$out" ] && continue
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
      rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    [ $scope = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && res+=(-S "$out/res")
  done < <(find "$target/aars/$scope" -name '*.aar' | sort)
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" \
  --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:com.ogaclejapan.smarttablayout:com.handmark.pulltorefresh.library:com.jalravex.ads.vrlib \
  -I "$framework" -J "$target/generated-sources/aapt" -F "$target/app.ap_"
# the project keeps its own com.melrario.zhly.Manifest (the permission names)
rm -f "$target/generated-sources/aapt/com/melrario/zhly/Manifest.java"
