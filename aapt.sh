#!/usr/bin/env bash
# Unpacks the AARs (classes into the class folders, res/ rewritten for aapt v1) and runs Debian's aapt
# once over the app's and the AARs' resources: R classes for every package and target/resources.ap_.
set -e
cd "$(dirname "$0")"
t=target
if [ ! -d $t/aar/unpacked ]; then
  for a in $t/aar/main/*.aar $t/aar/test/*.aar; do
    [ -f "$a" ] || continue
    case $a in */test/*) c=$t/test-classes; d=$t/aar/unpacked-test;; *) c=$t/classes; d=$t/aar/unpacked;; esac
    d=$d/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
    mkdir -p $c
    for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $c -x 'META-INF/*'; done
    for v in $d/res/values/*.xml; do
      [ -f "$v" ] || continue
      sed -i -e 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' \
             -e 's|android:lStar|android_lStar|g' $v
      if grep -q android_lStar $v && ! grep -q 'attr name="android_lStar" format' $v; then
        sed -i 's|<resources\([^>]*\)>|<resources\1><attr name="android_lStar" format="float"/>|' $v
      fi
    done
  done
fi
if [ -f $t/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $t/resources.ap_)" ]; then exit 0; fi
res=''; pkgs=''
for d in $t/aar/unpacked/*; do
  [ -d $d/res ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -d $d/res ] && pkgs="$pkgs:$p"
done
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $t/generated-sources/r -F $t/resources.ap_
