#!/bin/bash
# Starts the stand-in server (stubs/server/StubServer.java) in the background, from the repo root:
# data copied to target/stub-server/data, log in target/stub-server/server.log, pid in server.pid.
# Waits until ports 80 and 443 answer. Optional argument: the server's lifetime in seconds.
set -e
dir=target/stub-server
mkdir -p "$dir"
if [ -f "$dir/server.pid" ] && kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then
    kill "$(cat "$dir/server.pid")"
    while kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; do sleep 0.2; done
fi
rm -rf "$dir/data"
cp -r stubs/server/data "$dir/data"
nohup java stubs/server/StubServer.java "$dir/data" "$dir" "${1:-3600}" > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"
for i in $(seq 1 120); do
    if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        exit 0
    fi
    kill -0 "$(cat "$dir/server.pid")" 2>/dev/null || break
    sleep 0.5
done
echo "stub server did not start; see $dir/server.log" >&2
exit 1
