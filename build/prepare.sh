#!/usr/bin/env bash
# Runs before javac (Maven's generate-sources phase, see pom.xml):
#  1. puts each AAR's classes.jar (and libs/*.jar) into the output folder, so javac and the tests see them;
#  2. compiles src/main/res with the AARs' res/ through Debian's aapt into R.java and a resource apk,
#     and writes the test_config.properties through which Robolectric loads that apk;
#  3. builds the active source tree: src/main/java and stubs/, less the files in left-out.txt
#     (LEFTOUT empty: every file, for the whole-tree compile);
#  4. runs butterknife-compiler over the classes with @BindView/@OnClick/... that have no *_ViewBinding.
# Usage: prepare.sh <build dir> <left-out file or ''>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(mkdir -p "$1" && cd "$1" && pwd)
leftout=${2:-}
cd "$root"
framework=/usr/share/android-framework-res/framework-res.apk
classes=$out/classes
gen=$out/generated-sources
mkdir -p "$classes" "$gen/r" "$gen/bk"

# 1. AAR classes
pkgs=()
resdirs=()
for a in "$out"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -e "$d/.extracted" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    touch "$d/.extracted"
  fi
  # the marker lives in the output folder, so a deleted classes/ gets the AAR classes again
  mark="$classes/META-INF/aar/$(basename "$d")"
  if [ ! -e "$mark" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
    done
    rm -rf "$classes/META-INF/MANIFEST.MF"
    mkdir -p "$(dirname "$mark")" && touch "$mark"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in
    # the first commit holds these R classes itself
    androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|"") ;;
    *) pkgs+=("$p") ;;
  esac
  if [ -d "$d/res" ]; then resdirs+=(-S "$d/res"); fi
done

# 2. resources
res=()
[ -d src/main/res ] && res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$gen/r" && mkdir -p "$gen/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen/r" --extra-packages "$extra" -F "$out/resources.ap_"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=cn.valmevik.sayingwrod
PROPS

# 3. active sources
src=$out/active-src
rm -rf "$src" && mkdir -p "$src"
cp -al src/main/java/. "$src/"
[ -d stubs ] && (cd stubs && find . -name '*.java' -exec cp -l --parents {} "$src/" \;)
if [ -n "$leftout" ] && [ -f "$leftout" ]; then
  { grep -v '^\s*\(#\|$\)' "$leftout" || true; } | sed -e 's#^src/main/java/##' -e 's#^stubs/##' | (cd "$src" && xargs -r rm -f)
fi

# 4. Butter Knife bindings for the classes that have none
rm -rf "$gen/bk" && mkdir -p "$gen/bk"
ann='@(BindView|BindViews|OnClick|OnLongClick|BindString|BindColor|BindDimen|BindDrawable|BindArray|BindBitmap|BindFloat|BindInt|BindFont|BindAnim|OnCheckedChanged|OnTextChanged|OnTouch|OnItemClick|OnItemLongClick|OnItemSelected|OnEditorAction|OnFocusChange|OnPageChange)\b'
list=$out/butterknife-files.txt
: > "$list"
rm -f "$out/butterknife.log"
{ grep -rlE "$ann" "$src" --include='*.java' || true; } | while read -r f; do
  [ -e "${f%.java}_ViewBinding.java" ] || echo "$f" >> "$list"
done
if [ -s "$list" ]; then
  cp=$(cat "$out/classpath.txt"):$classes
  javac -proc:only -nowarn -encoding UTF-8 -Xmaxerrs 100000 -Xprefer:source \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.tree=ALL-UNNAMED \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.code=ALL-UNNAMED \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.util=ALL-UNNAMED \
    -processor butterknife.compiler.ButterKnifeProcessor -processorpath "$cp" \
    -cp "$cp" -sourcepath "$src:$gen/r" -s "$gen/bk" -d "$out/bk-classes" \
    @"$list" > "$out/butterknife.log" 2>&1 || { [ -z "$leftout" ] || { cat "$out/butterknife.log"; exit 1; }; }
  # a binding that the tree holds already (e.g. of an inner view holder) is not made twice
  (cd "$gen/bk" && find . -name '*.java') | while read -r g; do
    if [ -e "$src/$g" ]; then rm -f "$gen/bk/$g"; fi
  done
fi
