#!/usr/bin/env bash
# What the build needs besides Java 17 + Maven 3.8 (the same on x86_64 and arm64):
# Debian's aapt 1 and the API 29 framework-res.apk that it links against.
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip
test -f /usr/share/android-framework-res/framework-res.apk
