#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, puts their classes on the classpath, has
# Debian's aapt build R and the resources APK, and tells Robolectric where they are.
set -e
T=target
mkdir -p $T/aar $T/classes $T/tmp $T/test-classes/com/android/tools $T/generated-sources/r
res=''
pkgs=''
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  rm -rf $d
  unzip -qo $a -d $d
  # Robolectric's own AARs belong to the tests alone.
  case $(basename $a) in androidx.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out; fi
  done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages ${pkgs#:} -F $T/app-res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalvodex.name.saidoo\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/app-res.apk > $T/test-classes/com/android/tools/test_config.properties
