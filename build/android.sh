#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files, puts its classes into target/classes (so on
# the compile and test class paths), then makes R (final ids) for the app and for each library with resources, and the resource APK that
# Robolectric reads, with Debian's aapt from src/main/res and the unpacked AARs' res folders.
# Run by the Maven build (generate-sources); $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes"
for f in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$OLDPWD/$d/classes.jar")
done
res=(-S src/main/res)
pkgs=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$p")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$1" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralbevex.cynevio
P
first=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -n 1)
if [ -n "$first" ]; then
  total=$(git ls-tree -r --name-only "$first" src/main/java | grep -c '\.java$')
  out=$(grep -c '<exclude>' pom.xml || true)
  echo "First commit's Java files in the build: $((total - out)) of $total (plus its Kotlin file)"
fi
