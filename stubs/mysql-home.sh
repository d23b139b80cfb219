#!/bin/sh
# STAND-IN for the product's bundled MySQL, which can't be had here: lays out a MySQL home
# (mysql-home.sh DIR) whose bin/ links to Debian's MariaDB (package mariadb-server) under the
# names that bin/startDB.sh, bin/stopDB.sh and MainServer use. The home's folder is named mysql.
set -e
mkdir -p "$1/bin" "$1/data"
ln -sf "$(command -v mariadbd || echo /usr/sbin/mariadbd)" "$1/bin/mysqld"
ln -sf "$(command -v mariadb-admin)" "$1/bin/mysqladmin"
ln -sf "$(command -v mariadb-install-db)" "$1/bin/mysql_install_db"
