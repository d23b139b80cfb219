#!/bin/sh
# stopDB.sh PORT USER SOCKET_DIR [PASSWORD]: stops the MySQL home's server that bin/startDB.sh
# started with its socket in SOCKET_DIR.
home=$(cd "$3/.." && pwd)
"$home/bin/mysqladmin" --no-defaults -u "$2" ${4:+-p"$4"} --socket="$3/mysql.sock" shutdown
