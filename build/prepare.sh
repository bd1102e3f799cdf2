#!/bin/bash
# Build step run by Maven (initialize): R from src/main/res with Debian's aapt, the support-v4 classes,
# Apache HttpClient relocated to ch.boye.httpclientandroidlib, and androidx.test:monitor for Robolectric.
set -e
t=target
mkdir -p $t/generated-sources/r $t/classes $t/test-classes $t/aar/x
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets)
cd $t/aar
if [ ! -f ../httpclient-relocated.jar ]; then
  rm -rf x && mkdir -p x/m && (cd x/m && for j in httpclient httpcore httpclient-cache httpmime; do unzip -o -q ../../$j.jar; done && rm -rf META-INF && zip -q -r ../merged.jar .)
  echo 'rule org.apache.http.** ch.boye.httpclientandroidlib.@1' > x/rules.txt
  java -jar jarjar.jar process x/rules.txt x/merged.jar ../httpclient-relocated.jar
fi
unzip -o -q ../httpclient-relocated.jar -d ../classes
unzip -o -q support-v4.aar classes.jar 'libs/*'
for j in classes.jar libs/*.jar; do unzip -o -q "$j" -d ../classes; done
unzip -o -q monitor.aar classes.jar -d m
unzip -o -q m/classes.jar -d ../test-classes
