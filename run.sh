#!/usr/bin/env bash
# Starts the app under Robolectric, its host here (see README): bash run.sh [VERSION]
# VERSION is the app version that the stub backend offers (default 1, the app's own: no update).
# Each line typed is a remote key; the app ends when stdin closes (Ctrl-D).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
# Maven reads nothing from stdin, so that every line typed reaches the app
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dserver.version="${1:-1}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.player.tv.dev.RunApp
