#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes)
# and runs aapt to make the R classes and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res_args=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' >/dev/null || [ $? = 11 ]; }
    done
  fi
  case "$(basename "$d")" in appcompat|appcompat-resources|core) res_args+=(-S "$d/res");; esac
done
extra=org.cyvirix.libcommoncollage:org.cyvirix.libnativemanager:androidx.appcompat:androidx.appcompat.resources:androidx.core
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets --auto-add-overlay --extra-packages $extra \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
