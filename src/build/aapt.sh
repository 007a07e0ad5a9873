#!/usr/bin/env bash
# Unpack AARs, put their classes on the class path, and compile app + AAR resources
# with Debian's aapt (v1) against framework-res.apk (API 29).
# Args: FRAMEWORK_RES AAR_DIR R_OUT_DIR RESOURCE_APK CLASSES_DIR TEST_CLASSES_DIR
#   AAR_DIR/main/*.aar -> classes into CLASSES_DIR (target/classes: compile + test class path)
#   AAR_DIR/test/*.aar -> classes into TEST_CLASSES_DIR (target/test-classes: test class path only)
set -euo pipefail
FRAMEWORK_RES=$1 AAR_DIR=$2 R_DIR=$3 APK=$4 CLASSES=$5 TEST_CLASSES=$6
cd "$(dirname "$0")/../.."          # project root
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$CLASSES" "$TEST_CLASSES"
CLASSES=$(cd "$CLASSES" && pwd) TEST_CLASSES=$(cd "$TEST_CLASSES" && pwd)

res_args=(-S src/main/res)
pkgs=()
for aar in "$AAR_DIR"/main/*.aar "$AAR_DIR"/test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  case "$aar" in "$AAR_DIR"/test/*) dest=$TEST_CLASSES ;; *) dest=$CLASSES ;; esac
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -d "$d/res" ]; then
      # aapt2-isms that aapt v1 rejects:
      #  <id name="x"/> -> <item type="id" name="x"/>   (error: Found tag id where item is expected)
      #  <attr format="float" name="android:alpha"/> inside declare-styleable -> drop format
      #                                                 (error: Attribute "android:alpha" has already been defined)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      #  "@id/x" used before the "@+id/x" that declares it in the same layout -> "@+id/x"
      #                                                 (error: No resource found that matches the given name (at 'checkedButton' with value '@id/...'))
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.unpacked"
  fi
  # classes.jar (+ libs/*.jar): Maven puts no AAR on a class path, so unzip them into the output dir
  stamp="$dest/.aar-$(basename "$d")"
  if [ ! -f "$stamp" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF)
    done
    touch "$stamp"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # every AAR with resources (non-empty R.txt) gets its own R class (--extra-packages)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$APK")"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  --extra-packages "$extra" \
  -F "$APK"
set +x
# R classes: compiled here, because the first commit's R.java (non-final ints) stays out of the build
javac -nowarn -encoding UTF-8 -d "$CLASSES" $(find "$R_DIR" -name R.java)
