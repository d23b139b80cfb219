#!/bin/sh
# StartWebTestServer.sh [RBM true]: starts the database through bin/StartMySQL.sh, then MainServer
# with this install as test.dir, passing the arguments on. Build first with mvn -B package.
home=$(cd "$(dirname "$0")/.." && pwd)
mysqlhome=${MYSQL_HOME:-$home/mysql}
sh "$home/bin/StartMySQL.sh" "$mysqlhome" UsePort
exec java -Dtest.dir="$home" -Dmysql.home="$mysqlhome" -Dwebserver.port="${WEBSERVER_PORT:-7001}" \
  -cp "$home/target/classes:$home/target/lib/*" com.adventnet.qengine.serverfwk.jsp.core.MainServer "$@"
