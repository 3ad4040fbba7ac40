#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs to target/aars/{main,all}.  Does what AGP would:
#   1. explodes each AAR; its classes.jar (+ libs/*.jar) is unpacked into target/classes
#      (test-only AARs into target/test-classes), so Maven's own class paths carry them
#   2. compiles resources with Debian's aapt against framework-res.apk into a resource
#      apk (target/resources.ap_) + the app's R.java, and R.java for every library package
#   3. compiles the R classes into target/classes (they are large: keep them out of kotlinc)
#   4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# usage: android-prepare.sh BASEDIR TARGETDIR APP_PACKAGE
set -euo pipefail
BASE=$1 T=$2 PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-prepare: $AAPT missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
HERE=$(cd "$(dirname "$0")" && pwd)

# 0. the sources in the build: src/main/java less those that build/out-of-build.txt names
rm -rf "$T/src"; cp -al "$BASE/src/main/java" "$T/src"
# stand-ins for libraries that no registry serves (stubs/java) join the same source tree
[ -d "$BASE/stubs/java" ] && cp -al "$BASE/stubs/java/." "$T/src/"
# the tests likewise (a listed src/test/... path is a test whose subject is still out)
rm -rf "$T/test-src"; mkdir -p "$T/test-src"
for d in kotlin java; do [ -d "$BASE/src/test/$d" ] && cp -al "$BASE/src/test/$d" "$T/test-src/$d"; done
{ grep -v '^#' "$BASE/build/out-of-build.txt" || true; } | cut -f1 | while read -r f; do
  case $f in src/test/*) rm -f "$T/test-src/${f#src/test/}";; ?*) rm -f "$T/src/$f";; esac; done

# a clean class output each run: classes of sources that have left the build must not linger
X=$T/aar; rm -rf "$X" "$T/aar-res" "$T/generated-sources/r" "$T/r-classes" "$T/classes" "$T/test-classes"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-classes"

# 1. explode AARs, unpack their jars onto the class paths
explode() { # $1 = aar file, $2 = class output dir
  local n d; n=$(basename "$1" .aar); d=$X/$n
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
  done
  echo "$d"
}
# AARs built on the old support library (the intro slider's) are rewritten to androidx first, with
# the jetifier jars that Maven copies to target/jetifier
for f in "$T"/aars/main/com.github.paolorotolo.appintro-*.aar; do
  [ -f "$f" ] || continue
  java -cp "$T/jetifier/*" "$BASE/build/Jetify.java" "$f" "$f.jetified"
  # an AAR already rewritten (a second run over the same copy) needs nothing and gets no output
  if [ -f "$f.jetified" ]; then mv "$f.jetified" "$f"; fi
done
MAIN_AARS=()
for f in "$T"/aars/main/*.aar; do [ -f "$f" ] && MAIN_AARS+=("$(explode "$f" "$T/classes")"); done
for f in "$T"/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$f")" ] || explode "$f" "$T/test-classes" >/dev/null
done

# 2. resources (the R of each library that stubs/ stands in for is a copy of the app's, as aapt
#    writes it with --extra-packages): AAR res made digestible for aapt 1, then one aapt package run
# the old support library and exoplayer2 res clash with androidx and media3 (same attrs, other formats): those serve both
RES_DIRS=(); for d in "${MAIN_AARS[@]}"; do
  case $(basename "$d") in com.android.support.*|com.google.android.exoplayer.*) continue;; esac
  [ -d "$d/res" ] && RES_DIRS+=("$d/res"); done
python3 "$HERE/aar-res-compat.py" "$T/aar-res" "${RES_DIRS[@]}"
S=(-S "$BASE/src/main/res")
for i in "${!RES_DIRS[@]}"; do S+=(-S "$T/aar-res/$i/res"); done
S+=(-S "$T/aar-res/compat/res")
A=(); [ -d "$BASE/src/main/assets" ] && A=(-A "$BASE/src/main/assets")
mkdir -p "$T/aapt"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${S[@]}" "${A[@]}" \
  --extra-packages com.esafirm.imagepicker:net.melsafen.jhub.inappsdk:ir.shahab_zarrin.support \
  -J "$T/generated-sources/r" --output-text-symbols "$T/aapt" \
  -F "$T/resources.ap_"
python3 "$HERE/lib-r.py" "$T/aapt/R.txt" "$T/generated-sources/r" "${MAIN_AARS[@]}"

# 3. R classes
find "$T/generated-sources/r" -name '*.java' > "$T/aapt/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -implicit:none -d "$T/classes" @"$T/aapt/r-sources.txt"

# 4. Robolectric's build-system properties (read from the test class path)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
echo "android-prepare: ${#MAIN_AARS[@]} AARs, $(wc -l < "$T/aapt/r-sources.txt") R.java, $T/resources.ap_"
