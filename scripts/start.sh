#!/bin/bash
# The start command (README): starts the bank server stand-in and the program as Robolectric hosts
# it (src/test/java/com/brinevik/mbank/app/start/ProgramStart.java), printing each screen's visible
# texts. Where Robolectric's native graphics load (Linux x86_64, macOS) it also saves a PNG of each
# screen under target/screens/.
cd "$(dirname "$0")/.."
mode=LEGACY
case "$(uname -s)-$(uname -m)" in
    Linux-x86_64|Darwin-*) mode=NATIVE ;;
esac
exec mvn -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode
