#!/bin/bash
# Unzips each AAR to aar/NAME/ and its classes (and bundled jars) into classes/, so this module's jar carries them.
set -e
mkdir -p classes aar
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    [ -d "aar/$name" ] && continue
    mkdir -p "aar/$name"
    unzip -qo "$f" -d "aar/$name"
    if [ -f "aar/$name/classes.jar" ]; then
        unzip -qo "aar/$name/classes.jar" -d classes -x 'META-INF/*'
        unzip -qo "aar/$name/classes.jar" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true
    fi
    for j in aar/$name/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'
    done
done
exit 0
