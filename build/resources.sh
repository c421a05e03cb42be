#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class path and builds R and
# the resource package with aapt (Debian's aapt, linked against the framework-res.apk of API 29).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
rm -rf $T/aar $T/generated-sources/r $T/r-classes
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/r-classes

packages=()
res_args=()
res_dirs=()
for scope in main test; do
  for f in $T/aars/$scope/*.aar; do
    name=$(basename "$f" .aar)
    [ -d $T/aar/$name ] && continue
    d=$T/aar/$name
    mkdir -p $d
    unzip -qo "$f" -d $d
    if [ $scope = test ]; then out=$T/test-classes; else out=$T/classes; fi
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
    [ $scope = test ] && continue
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
      # aapt v1 does not take these forms of newer AARs: rewrite the unpacked copy.
      find $d/res -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      res_args+=(-S $d/res)
      res_dirs+=($d/res)
    fi
    if [ -s $d/R.txt ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)")
    fi
  done
done

# Ids that a layout of an AAR names with @id/ before any file declares them with @+id/.
ids=$T/aar/ids/res/values
mkdir -p $ids
{
  echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "${res_dirs[@]}" | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > $ids/ids.xml

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -S $T/aar/ids/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_

javac -nowarn -d $T/classes $(find $T/generated-sources/r -name '*.java')

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valmeren.beatflash
PROPS
