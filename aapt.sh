#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths and
# runs Debian's aapt once: R.java for the app and each library, and target/resources.ap_.
set -e
cd "$(dirname "$0")/target"
rm -rf x assets generated-sources/r && mkdir -p x assets classes test-classes generated-sources/r
res=() packages=(com.peldavan.materialList)
for aar in aar/main/*.aar aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "x/$name"
    out=classes; [[ $aar == aar/test/* ]] && out=test-classes
    [ -f "x/$name/classes.jar" ] && unzip -qo "x/$name/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    [ -d "x/$name/assets" ] && cp -r "x/$name/assets/." assets/
    # androidx.core's res holds all of support-compat's: aapt rejects the same enum attr twice.
    [ -d "x/$name/res" ] && [[ $name != com.android.support.support-compat-* ]] && res+=(-S "x/$name/res")
    [ -f "x/$name/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$name/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
