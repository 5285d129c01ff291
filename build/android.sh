#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom at `initialize`:
# unpacks the AARs that maven-dependency-plugin copied (classes and res), compiles the resources
# with Debian's aapt v1 into resources.ap_ plus R.java for every library package, keeps the
# ids of the committed R.java (public.xml made from it), and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
A=$T/aar
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $A/x $A/classes $A/test-classes $A/config $A/appres $T/generated-sources/aapt
mkdir -p $A/x $A/classes $A/test-classes $A/config/com/android/tools $A/appres $T/generated-sources/aapt

unpack() { # aar, classes dir
    local d=$A/x/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
}
pkgs=() res=()
for f in $A/main/*.aar; do
    unpack "$f" $A/classes
    d=$A/x/$(basename "$f" .aar)
    if [ -d "$d/res" ]; then
        # aapt v1 reads neither AAPT2's <id name=".."/> nor android:lStar (API 31).
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for f in $A/all/*.aar; do
    if [ ! -f "$A/main/$(basename "$f")" ]; then unpack "$f" $A/test-classes; fi
done

# The app's res with the ids of the committed R.java pinned; aapt v1 keeps type 0x01 for attr, so
# R.array.daily_words takes the id aapt gives it.
cp -r src/main/res/. $A/appres/
awk '/public static final class/ { type = $5 }
     /public static int/ && type != "array" {
         name = $4; id = $6; sub(";", "", id)
         if (type == "style") gsub("_", ".", name)
         printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
     }
     BEGIN { print "<resources>" } END { print "</resources>" }' \
    src/main/java/com/ralvibex/app/R.java > $A/appres/values/public.xml

# The merged manifest adds what ui-test-manifest merges into a debug build, for Compose tests.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
    src/main/AndroidManifest.xml > $A/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M $A/AndroidManifest.xml -I $FW \
    -S $A/appres "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/generated-sources/aapt -F $T/resources.ap_
rm $T/generated-sources/aapt/com/ralvibex/app/R.java

# Robolectric's view of the build.
cat > $A/config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath $A/AndroidManifest.xml)
android_resource_apk=$(realpath $T/resources.ap_)
android_custom_package=com.ralvibex.app
PROPS
