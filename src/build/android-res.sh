#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res/ using Debian's aapt (API 29 framework),
# generates R.java for the app and every library package, and writes Robolectric's test_config.properties.
# usage: android-res.sh <basedir> <build-dir> <app-package>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r; AP=$OUT/aapt; CFG=$OUT/generated-test-resources/robolectric/com/android/tools
STAMP=$AP/inputs.sha
mkdir -p "$GEN" "$AP" "$CFG" "$OUT/aar" "$OUT/classes"
# unpack each AAR once into target/aar/<file>/ and merge its classes.jar (+ libs/*.jar) into target/classes,
# which Maven puts first on the compile (kotlinc, kapt, javac) and test (surefire) class paths.
x() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2" "${@:3}"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
for f in "$OUT"/aar-files/*.aar; do
  d=$OUT/aar/$(basename "$f" .aar)
  [[ -f $d/.done ]] && continue
  rm -rf "$d"; x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && x "$j" "$OUT/classes"; done
  # aapt (v1) does not read some aapt2-era values syntax found in modern AARs: rewrite it
  if [[ -d $d/res ]]; then
    # res dirs for API >= 31 (values-v31, color-v31, ...) use framework resources newer than framework-res 29: drop them
    find "$d/res" -mindepth 1 -maxdepth 1 -type d | { grep -E -- '-v(3[1-9]|[4-9][0-9])($|-)' || true; } | xargs -r rm -rf
    # expand aapt2 <macro name="m">value</macro> at its @macro/m uses, then drop the macros
    { grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$d/res" --include='*.xml' || true; } | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1(["<])|\2\\1|g#' > "$d/macros.sed"
    [[ -s $d/macros.sed ]] && find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$d/macros.sed"
    # aapt2 accepts @id/x for ids first created elsewhere; aapt1 wants @+id/x
    find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<macro name="[^"]*">[^<]*</macro>##g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
    # duplicate <attr name="android:X"/> inside one declare-styleable (constraintlayout) -> keep the first
    find "$d/res" -path '*/values*' -name '*.xml' | while read -r vf; do
      awk '/<declare-styleable/ {split("",seen)}
           /<attr name="android:[^"]*"\/>/ { match($0,/name="[^"]*"/); k=substr($0,RSTART,RLENGTH); if (k in seen) next; seen[k]=1 }
           {print}' "$vf" > "$vf.tmp" && mv "$vf.tmp" "$vf"
    done
  fi
  touch "$d/.done"
done
rm -f "$OUT/classes/module-info.class" "$OUT/classes/META-INF/MANIFEST.MF"
# inputs fingerprint: skip relinking when nothing changed
INPUTS=(); for i in "$BASE/src/main/res" "$BASE/stubs/res" "$BASE/src/main/assets" "$MANIFEST"; do [[ -e $i ]] && INPUTS+=("$i"); done
SUM=$( (find "${INPUTS[@]}" -type f -print0 | sort -z | xargs -0 sha1sum; ls "$OUT/aar") | sha1sum | cut -d' ' -f1)
if [[ -f $STAMP && $(cat "$STAMP") == "$SUM" && -f $AP/resources.ap_ ]]; then echo "android-res: up to date"; exit 0; fi

# the app's res first (highest priority), then the stand-ins' res (stubs/res), then the libraries'
RES_ARGS=(); PKGS=(); ASSETS=()
[[ -d $BASE/src/main/res ]] && RES_ARGS+=(-S "$BASE/src/main/res")
[[ -d $BASE/stubs/res ]] && RES_ARGS+=(-S "$BASE/stubs/res")
[[ -d $BASE/src/main/assets ]] && ASSETS=(-A "$BASE/src/main/assets")
for d in "$OUT"/aar/*/; do
  [[ -d $d/res ]] && RES_ARGS+=(-S "$d/res")
  if [[ -f $d/AndroidManifest.xml ]]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [[ -n $p && -d $d/res || -n $p && -f $d/R.txt && -s $d/R.txt ]] && PKGS+=("$p")
  fi
done
# framework-res 29 knows no foreground service type of API 34 (shortService): aapt links a copy of the manifest without it
sed 's/ android:foregroundServiceType="shortService"//' "$MANIFEST" > "$AP/AndroidManifest.xml"
# Framework attributes newer than API 29 (e.g. android:lStar, API 31) cannot link against framework-res 29:
# drop <attr name="android:X"/> references to them from library declare-styleables (and remember them).
touch "$AP/dropped-attrs.txt"   # kept across runs: the unpacked AARs stay patched
for i in 1 2 3 4 5 6; do
  EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v "^$PKG\$" | paste -sd: -)
  rm -rf "$GEN"; mkdir -p "$GEN"
  if "$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$AP/AndroidManifest.xml" "${RES_ARGS[@]}" -I "$FW" \
       -J "$GEN" --extra-packages "$EXTRA" "${ASSETS[@]}" -F "$AP/resources.ap_" > "$AP/aapt.log" 2>&1; then ok=1; break; fi
  ok=0
  missing=$( { grep -oE "attr 'android:[A-Za-z_]*'|unable to find attribute android:[A-Za-z_]*|attribute '[A-Za-z_]*' in package 'android'" "$AP/aapt.log" || true; } | sed -E "s/.*android:([A-Za-z_]*).*/\1/; s/attribute '([A-Za-z_]*)' in package.*/\1/" | sort -u)
  [[ -z $missing ]] && { cat "$AP/aapt.log" | head -40 >&2; exit 1; }
  for a in $missing; do
    echo "$a" >> "$AP/dropped-attrs.txt"
    grep -rl "android:$a\"" "$OUT"/aar/*/res --include='*.xml' | xargs -r sed -i -E "s#<attr name=\"android:$a\"[^>]*/>##g; s#<item name=\"android:$a\">[^<]*</item>##g"
  done
done
[[ $ok == 1 ]] || { head -40 "$AP/aapt.log" >&2; exit 1; }
# Give back the R.styleable index fields of dropped framework attrs (library code reads them, e.g.
# R.styleable.ColorStateListItem_android_lStar in androidx.core): point them at the same-named app attr's index.
for a in $(sort -u "$AP/dropped-attrs.txt"); do
  for f in $(grep -rlE "int [A-Za-z0-9_]+_${a} ?=" "$GEN" || true); do
    for name in $(grep -oE "int [A-Za-z0-9_]+_${a} ?= ?[0-9]+;" "$f" | sed -E "s/int ([A-Za-z0-9_]+)_${a} ?=.*/\1/" || true); do
      grep -q "int ${name}_android_${a}[ =]" "$f" && continue
      idx=$(grep -oE "int ${name}_${a} ?= ?[0-9]+;" "$f" | grep -oE "[0-9]+;" | tr -d ';')
      sed -i -E "0,/(public static (final )?int ${name}_${a} ?=)/s//public static final int ${name}_android_${a}=${idx};\n        \1/" "$f"
    done
  done
done
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$AP/resources.ap_
android_custom_package=$PKG
PROPS
echo "$SUM" > "$STAMP"
echo "android-res: linked $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for ${#PKGS[@]} packages, dropped attrs: $(sort -u "$AP/dropped-attrs.txt" | paste -sd' ' -)"
