#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aars/<scope>/. Puts AAR classes on the class paths, links app + library res with
# Debian's aapt, compiles the R classes and writes Robolectric's test_config.properties.
set -e
T=$PWD/target
R_PACKAGE=com.braranor.live.street.view.gps.route.finder.location
trap 'rm -f "$T"/aars/*/*.aar' EXIT   # recopied on every build: no stale versions linger
# Up to date unless pom, script, manifest, res or assets changed since the last good run.
if [ -f "$T/aapt.done" ] && [ -z "$(find pom.xml aapt.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$T/aapt.done")" ]; then
  exit 0
fi
rm -rf "$T/aapt.done" "$T/classes" "$T/test-classes" "$T/r"   # R ids are inlined: recompile all
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/r"
RES= PKGS=
for aar in "$T"/aars/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case "$aar" in */aars/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$out" = "$T/classes" ]; then   # resources of compile-scope AARs only
    if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then   # library code references R: generate R for its package
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
    fi
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package $R_PACKAGE -F "$T/resources.ap_" -J "$T/r" --extra-packages "${PKGS#:}"
javac -J-XX:TieredStopAtLevel=1 -proc:none -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$R_PACKAGE
PROPS
touch "$T/aapt.done"
