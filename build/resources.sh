#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths,
# packs the app's and the AARs' resources with aapt and tells Robolectric where they are.
set -euo pipefail
t=target
unpack() { # aar folder, classes folder
	for aar in "$t/aars/$1"/*.aar; do
		d="$t/aar/$(basename "$aar" .aar)"
		rm -rf "$d"
		python3 -m zipfile -e "$aar" "$d"
		for jar in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -f "$jar" ] && python3 -m zipfile -e "$jar" "$2"
		done
		[ -d "$d/res" ] && res+=(-S "$d/res")
	done
	rm -rf "$2/META-INF"
}
res=()
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack main "$t/classes"
unpack test "$t/test-classes"
# aapt1 knows only <item type="id" name="x"/> for the bare ids that aapt2 writes.
find "$t/aar" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
	-F "$t/resources.ap_" -J "$t/generated-sources/r" --custom-package androidx.appcompat \
	--extra-packages androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.facebook.android
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zendator.app
PROPS
