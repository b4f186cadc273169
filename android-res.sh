#!/bin/sh
# Run by Maven at generate-sources, after the AARs were copied to target/aar/*.aar:
#  1. each AAR is unzipped to target/aar/<name>/ and its classes.jar (and libs/*.jar) is extracted
#     into target/classes, which is on both the compile and the test classpath;
#  2. Debian's aapt compiles src/main/res plus every AAR's res/ against framework-res.apk (API 29) into
#     target/resources.ap_ (read by Robolectric, see test_config.properties) and writes R.java
#     for the app and for every library package (so library code finds its own R at runtime).
set -eu
S="-S src/main/res" P=""
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then P="$P${P:+:}$p"; fi
done
mkdir -p target/generated-sources/r
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S \
  -J target/generated-sources/r --extra-packages "$P" -F target/resources.ap_
