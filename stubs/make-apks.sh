#!/bin/sh
# Builds the small APKs that the stand-in servers hand out (no binary is committed).
# usage: make-apks.sh <framework-res.apk> <output dir>
set -e
res="$1"; out="$2"; work="$out/manifests"
mkdir -p "$work"
make() { # package versionCode versionName file
    mkdir -p "$work/$4"
    cat > "$work/$4/AndroidManifest.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$1"
    android:versionCode="$2" android:versionName="$3">
    <application android:label="$4" />
</manifest>
XML
    aapt package -f -M "$work/$4/AndroidManifest.xml" -I "$res" -F "$out/$4.apk"
}
make com.lenovo.ideaControlGuide.httpserver 3 3.0 ideacontrolguide
make com.lenovo.magicime 3 3.0 magicime
make com.example.tvgame 5 1.5 tvgame
