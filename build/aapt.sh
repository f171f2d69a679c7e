#!/bin/sh
# Unpacks the Android libraries (AARs, the viewpagerindicator apklib) and runs aapt: R for the app
# and for each library with resources, and the resource APK that Robolectric reads.
set -e
T=${1:-target}
cd $T/aar
for a in *.aar *.apklib; do rm -rf "${a%.*}"; unzip -q -o "$a" -d "${a%.*}"; done
cd ../..
mkdir -p $T/classes $T/test-monitor $T/generated-sources/r $T/generated-sources/vpi/com/viewpagerindicator
for j in $T/aar/support-v4/classes.jar $T/aar/support-v4/libs/*.jar $T/aar/appcompat-v7/classes.jar \
         $T/aar/support-vector-drawable/classes.jar $T/aar/animated-vector-drawable/classes.jar \
         $T/aar/photoview/classes.jar $T/aar/support-annotations.jar; do
  if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
done
unzip -q -o $T/aar/test-monitor/classes.jar -d $T/test-monitor
rm -rf $T/classes/META-INF $T/test-monitor/META-INF
for s in CirclePageIndicator PageIndicator; do
  cp $T/aar/viewpagerindicator/src/com/viewpagerindicator/$s.java $T/generated-sources/vpi/com/viewpagerindicator/
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:com.viewpagerindicator \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/aar/appcompat-v7/res -S $T/aar/viewpagerindicator/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# mex/Manifest.java is kept in the sources: drop aapt's copy of it
rm -f $T/generated-sources/r/in/wellenix/sellqwik/mex/Manifest.java
