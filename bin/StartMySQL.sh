#!/bin/sh
# StartMySQL.sh MYSQL_HOME UsePort: starts the MySQL home's server on port 6033 with its
# socket at MYSQL_HOME/data/mysql.sock.
mkdir -p "$1/data"
exec sh "$(dirname "$0")/startDB.sh" 6033 "$1/data"
