#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# the AARs to target/aars (app scope) and target/test-aars (all scopes).
#  1. unpacks every AAR; its classes.jar (+ libs/*.jar) go into target/aar-classes (kotlinc's class path)
#     and are copied into target/classes (javac, surefire, exec); AARs only the tests need
#     (androidx.test:monitor, espresso-idling-resource) go into target/test-classes;
#  2. runs aapt over the app res + every AAR's res: target/resources.ap_ (for Robolectric)
#     and R.java for the app package and every library package (target/generated-sources/r);
#  3. once: target/android-kotlin.jar, android-all as kotlinc should see it (AndroidJarForKotlin.java).
# args: basedir target android-all.jar asm-classpath
set -euo pipefail
basedir=$1; target=$2; android_all=$3; asm_cp=$4
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
gen=$target/generated-sources/r
rm -rf "$gen" "$target/aar-classes"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/aar-classes" "$gen"

unpack() {  # $1 = aar file, $2 = where its classes go; echoes the unpack dir
  local name dir
  name=$(basename "$1" .aar); dir=$target/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  echo "$dir"
}

res_args=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$(unpack "$aar" "$target/aar-classes")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/$(basename "$aar")" ] && continue      # already on the main class path
  unpack "$aar" "$target/test-classes" >/dev/null
done

cp -a "$target/aar-classes/." "$target/classes/"

if [ ! -s "$target/android-kotlin.jar" ]; then
  java -cp "$asm_cp" "$basedir/AndroidJarForKotlin.java" "$android_all" "$target/android-kotlin.jar.tmp" 2> >(grep -v "^Note:" >&2)
  mv "$target/android-kotlin.jar.tmp" "$target/android-kotlin.jar"
fi

assets=(); [ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
pkgs+=(app.core core com.facebook)   # R classes the app's own code imports or uses unqualified
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
echo "aar-prep: $(( ${#res_args[@]} / 2 )) AAR res dirs; R.java for the app + $(tr ':' '\n' <<<"$extra" | grep -c .) library packages"
"$aapt" package -f --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -S "$basedir/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" \
  -F "$target/resources.ap_" \
  -m -J "$gen" ${extra:+--extra-packages "$extra"}
