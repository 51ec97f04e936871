#!/usr/bin/env bash
# The start command: starts the maker's-server stand-in (stubs/), then MainActivity, or the activity named as
# the first argument (e.g. help.HelpActivity), under Robolectric, lets its loads run, and saves a PNG of its
# screen under target/.
set -euo pipefail
cd "$(dirname "$0")"
./run-tests.sh -q -Dtest=StartApp -Dstart.activity="${1:-MainActivity}"
