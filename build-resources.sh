#!/usr/bin/env bash
# Run by Maven (antrun) in target/: unzips the copied AARs, puts their classes on the class path,
# makes R for the app and each AAR's package with Debian's aapt, and tells Robolectric where the
# manifest and the linked resources are.
set -e
base=$1 framework=$2
rm -rf aars generated-sources/r
mkdir -p aars classes test-classes/com/android/tools generated-sources/r
res='' packages=''
for f in aar/*.aar; do
  d=aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  packages="$packages:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$framework" --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.rennoto.dslrcamera\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
