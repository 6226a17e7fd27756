#!/usr/bin/env bash
# Starts the stand-in server and the app in the device stand-in (stubs/host/device/Device.java):
# builds, then runs it on the test class path; commands come from standard input (see README.md).
# The screens go to standard output, the app's log (its standard error) to target/device.log.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Dstatistics.clock.url=http://127.0.0.1/clock/ \
    -Djavax.net.ssl.trustStore=stubs/standin-trust.p12 -Djavax.net.ssl.trustStorePassword=standin \
    -Dwelink.broadcast.address=127.0.0.1 -Dwelink.wifi.interface=lo \
    '-Dwelink.license.url=http://127.0.0.1/getEncryptedAuthsV2.do?platform=android&mac=' device.Device 2>target/device.log
