#!/usr/bin/env bash
# Unpacks the project's AARs and links the Android resources with aapt (v1, Debian's).
#
#   android-resources.sh BASEDIR TARGET_DIR FRAMEWORK_APK
#
# Inputs written by maven-dependency-plugin:build-classpath (one line, ':'-separated, pom order):
#   TARGET_DIR/android/aar-main.txt  AARs of scope compile/provided (the app's libraries)
#   TARGET_DIR/android/aar-all.txt   all AARs incl. test scope (e.g. androidx.test:monitor from Robolectric)
# Outputs:
#   TARGET_DIR/classes/              classes.jar (+ libs/*.jar) of every main AAR, extracted
#   TARGET_DIR/test-classes/         the same for test-only AARs
#   TARGET_DIR/android/aars/NNN-*/   each main AAR unpacked (res/, AndroidManifest.xml, R.txt ...)
#   TARGET_DIR/android/r-src/        R.java for the app package and for every library package
#                                    whose classes read their own R; compiled into TARGET_DIR/classes
#   TARGET_DIR/android/resources.ap_ the linked resource package (resources.arsc + compiled XML) for Robolectric
#   TARGET_DIR/android/R.txt         symbol table
set -eu

base=$1
target=$2
framework=$3

out=$target/android
gen=$out/r-src
manifest=$base/src/main/AndroidManifest.xml
stamp=$out/.stamp

inputs=("$base/src/main/res" "$manifest" "$out/aar-main.txt" "$out/aar-all.txt" "$0")
[[ -d $base/src/main/assets ]] && inputs+=("$base/src/main/assets")
if [[ -f $stamp && -f $out/resources.ap_ && -d $gen && -d $target/classes ]] \
    && [[ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]]; then
  echo "[android-resources] up to date"
  exit 0
fi

rm -rf "$out/aars" "$gen"
mkdir -p "$out/aars" "$gen" "$target/classes" "$target/test-classes"

IFS=: read -r -a main_aars < "$out/aar-main.txt" || true
IFS=: read -r -a all_aars < "$out/aar-all.txt" || true

# extract a jar into a class directory (the MANIFEST.MF copies are removed below)
extract_jar() { unzip -q -o "$1" -d "$2"; }

res_args=(-S "$base/src/main/res")
extra_packages=()
n=0
for aar in "${main_aars[@]}"; do
  [[ -n $aar ]] || continue
  n=$((n + 1))
  dir=$(printf '%s/aars/%03d-%s' "$out" "$n" "$(basename "$aar" .aar)")
  unzip -q -o "$aar" -d "$dir"
  [[ -f $dir/classes.jar ]] && extract_jar "$dir/classes.jar" "$target/classes"
  for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && extract_jar "$jar" "$target/classes"; done
  if [[ -d $dir/res ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
    # AAR resources are written for aapt2; rewrite the two aapt2-only forms aapt v1 rejects:
    #   <id name="x"/>                          -> <item type="id" name="x"/>
    #   <attr format="f" name="android:a"/>     -> <attr name="android:a"/>  (format on a framework attr)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
      s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;
    ' {} +
    #   forward references "@id/x" to ids declared later (aapt2 allows them) -> "@+id/x"
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # a library needs its own R class only if its bytecode refers to <pkg>/R$...
  if [[ -n $pkg && -f $dir/classes.jar ]] \
      && unzip -p "$dir/classes.jar" '*.class' 2>/dev/null | grep -aqF "${pkg//.//}/R\$"; then
    extra_packages+=("$pkg")
  fi
done

# the first commit's copy of com.obtenia.webviewlibrary reads its own R, as the library did
extra_packages+=("com.obtenia.webviewlibrary")

for aar in "${all_aars[@]}"; do
  [[ -n $aar ]] || continue
  case ":$(cat "$out/aar-main.txt"):" in *":$aar:"*) continue ;; esac
  tmp=$out/aars/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" classes.jar 'libs/*' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [[ -f $jar ]] && extract_jar "$jar" "$target/test-classes"
  done
done

rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

asset_args=()
[[ -d $base/src/main/assets ]] && asset_args=(-A "$base/src/main/assets")

extra=$(IFS=:; echo "${extra_packages[*]}")
echo "[android-resources] ${#main_aars[@]} AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for: ${extra}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" --output-text-symbols "$out" \
  ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_"

# compile the R classes once here (they change only with the resources), so that neither kotlinc nor
# javac has to parse megabytes of R.java on every build; they read them as classes from target/classes
find "$gen" -name R.java > "$out/r-sources.txt"
rm -rf "$out/r-classes"; mkdir -p "$out/r-classes"
javac -nowarn -encoding UTF-8 --release 8 -implicit:none -d "$out/r-classes" @"$out/r-sources.txt"
cp -R "$out/r-classes/." "$target/classes/"

touch "$stamp"
