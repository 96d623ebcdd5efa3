#!/usr/bin/env bash
# The start command: runs the app under Robolectric from the manifest's launcher, with the stand-in
# backend on 127.0.0.1, and prints the screen showing (src/test/kotlin/com/torlemex/AppHost.kt).
# Lines on standard input drive it: tap <text> | type <text> | back | wait <ms>.
cd "$(dirname "$0")/../.."
fifo=$(mktemp -u); mkfifo "$fifo"; trap 'rm -f "$fifo"' EXIT
cat <&0 > "$fifo" &   # Maven keeps its own standard input: hand ours on through a pipe file
MAVEN_OPTS="${MAVEN_OPTS:-} --add-opens java.base/java.io=ALL-UNNAMED" \
mvn -B -o -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -DforkCount=0 \
  -Dhost.input="$fifo" < /dev/null 2> >(grep -v '^\s*at \|FileNotFoundException\|^WARN\|SLF4J' >&2)
