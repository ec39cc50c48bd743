#!/usr/bin/env bash
# Device stand-in launcher (not part of the program): runs NDM against the simulated gateways of
# devices.properties inside a network namespace, so that no UDAP broadcast leaves the machine.
# Run as root from anywhere:
#   bash stubs/ndm.sh              stand-in + program on $DISPLAY (an Xvfb :99 is started when unset)
#   bash stubs/ndm.sh test         stand-in + the tests (mvn test, offline) under Xvfb
#   bash stubs/ndm.sh stub [id..]  the stand-in alone (some devices only, e.g. to stop one later)
#   bash stubs/ndm.sh exec CMD..   any command inside the namespace
set -e
cd "$(dirname "$0")/.."
NS=ndm

if ! ip netns list | grep -qw "$NS"; then
	ip netns add "$NS"
	ip netns exec "$NS" ip link set lo up
	ip netns exec "$NS" ip link add v0 type veth peer name v1
	ip netns exec "$NS" ip addr add 198.51.100.1/24 brd + dev v0
	ip netns exec "$NS" ip link set v0 up
	ip netns exec "$NS" ip link set v1 up
fi
in_ns() { ip netns exec "$NS" "$@"; }

mode=${1:-run}
[ $# -gt 0 ] && shift
if [ "$mode" = exec ]; then exec ip netns exec "$NS" "$@"; fi

# build outside the namespace (Maven needs the registry), run inside it
mvn -B -q package -DskipTests
STUB="java -jar stubs/target/ndm-device-stub.jar stubs/devices.properties"
start_stub() {
	ip netns exec "$NS" $STUB "$@" > "${STUB_LOG:-/tmp/ndm-stub.log}" 2>&1 &
	STUB_PID=$!
	trap 'kill $STUB_PID 2>/dev/null || true' EXIT
	for _ in $(seq 50); do grep -q "stand-in ready" "${STUB_LOG:-/tmp/ndm-stub.log}" && return; sleep 0.2; done
	cat "${STUB_LOG:-/tmp/ndm-stub.log}"; exit 1
}

case "$mode" in
stub)
	exec ip netns exec "$NS" $STUB "$@" ;;
test)
	start_stub
	# a tray host (Debian's trayer) on the tests' display, when installed, for the system tray tests
	in_ns xvfb-run -a sh -c '(command -v trayer > /dev/null && trayer > /dev/null 2>&1 &); sleep 1; exec "$@"' sh mvn -B -o test "$@" ;;
run)
	start_stub
	if [ -z "$DISPLAY" ]; then
		Xvfb :99 -screen 0 1280x1024x24 > /dev/null 2>&1 &
		export DISPLAY=:99
		sleep 1
	fi
	in_ns env DISPLAY="$DISPLAY" java -jar 001_fr/target/ndm.jar ;;
*)
	echo "usage: $0 [run|test|stub [device id...]|exec command...]"; exit 2 ;;
esac
