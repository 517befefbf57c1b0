#!/usr/bin/env bash
# Starts the Mojang API stand-in, then the stand-in proxy with the built plug-in, pointed at it.
set -e
cd "$(dirname "$0")/.."
[ -f target/CheckNameHistoryBC-1.0.jar ] || mvn -B -q package -DskipTests
mkdir -p target/plugins
cp target/CheckNameHistoryBC-1.0.jar target/plugins/
java stubs/MojangApi.java 8765 stubs/accounts.txt &
api=$!
trap 'kill $api' EXIT
until (: </dev/tcp/127.0.0.1/8765) 2>/dev/null; do kill -0 $api; sleep 0.2; done
java -cp "$(cat target/api-classpath.txt)" -Dchecknamehistorybc.api=http://127.0.0.1:8765 \
    stubs/StandInProxy.java target/plugins "${@:-checknamehistorybc.admin}"
