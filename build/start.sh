#!/usr/bin/env bash
# The start command: starts the stub back end on this machine (in the run's JVM, on a free
# loopback port), launches the app under Robolectric from the manifest's launcher, follows the
# pages it opens, prints the screen reached and saves a picture of it to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q --no-transfer-progress test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^(SCREEN|TEXTS|PNG) ' || {
  echo "start failed: see target/surefire-reports" >&2; exit 1; }
