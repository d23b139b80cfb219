#!/bin/sh
# startDB.sh PORT SOCKET_DIR: starts the MySQL home's server (the socket folder's parent) on
# 127.0.0.1:PORT with its socket in SOCKET_DIR, initialising its data folder on the first start.
# It returns once the server answers, or after five seconds; it starts nothing when that server
# already answers.
sockdir=$(cd "$2" && pwd)
home=$(dirname "$sockdir")
user=$(id -un)
ping() { "$home/bin/mysqladmin" --no-defaults -u root --socket="$sockdir/mysql.sock" ping >/dev/null 2>&1; }
ping && exit 0
if [ ! -d "$home/data/mysql" ]; then
  "$home/bin/mysql_install_db" --no-defaults --datadir="$home/data" --user="$user" \
    --auth-root-authentication-method=normal >>"$home/mysqld.log" 2>&1
fi
"$home/bin/mysqld" --no-defaults --datadir="$home/data" --port="$1" --bind-address=127.0.0.1 \
  --socket="$sockdir/mysql.sock" --user="$user" >>"$home/mysqld.log" 2>&1 &
for i in 1 2 3 4 5; do
  ping && exit 0
  sleep 1
done
