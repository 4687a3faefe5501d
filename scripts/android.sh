#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, makes R and the resource apk with Debian's aapt,
# writes Robolectric's test_config.properties, and makes the synthetic-view plugin loadable by kotlinc.
# $1: the test class path (jars), which brings ASM for scripts/Remap.java.
set -e
root=$(pwd)
cd target
rm -rf aar classes-main classes-test generated-sources/r
mkdir -p aar classes-main classes-test/com/android/tools generated-sources/r
res=() packages=()
for scope in main test; do
    for file in aar-$scope/*.aar; do
        name=$(basename "$file" .aar)
        [ "$scope" = test ] && [ -e "aar-main/$name.aar" ] && continue
        unzip -qo "$file" -d "aar/$name"
        for jar in "aar/$name/classes.jar" aar/"$name"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "classes-$scope"; fi
        done
        [ "$scope" = main ] || continue
        if [ -d "aar/$name/res" ]; then
            # aapt 1 refuses the <id name="x"/> shorthand.
            find "aar/$name/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "aar/$name/res")
        fi
        if [ -s "aar/$name/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml")")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" \
    --extra-packages "$extra" -J generated-sources/r -F resources.ap_
cat > classes-test/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.renmevia.funpartyquiz
PROPS
java -cp "$1" "$root/scripts/Remap.java" android-extensions.jar android-extensions-remapped.jar
