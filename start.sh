#!/usr/bin/env bash
# The start command: starts the maker's-server stand-in (stubs/), then MainActivity, or the activity named as
# the first argument (e.g. help.HelpActivity), opened at the pasuk of the optional second argument
# ("book:chapter:pasuk", 0-based, e.g. ShowTanachActivity 26:22:0), under Robolectric, lets its loads run, and
# saves a PNG of its screen under target/.
set -euo pipefail
cd "$(dirname "$0")"
./run-tests.sh -q -Dtest=StartApp -Dstart.activity="${1:-MainActivity}" -Dstart.pasuk="${2:-}"
