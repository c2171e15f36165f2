#!/usr/bin/env bash
# Stand-in for the public Ensembl and GO MySQL servers and for the user's own database: starts the
# local MariaDB if it is not running, loads stubs/standin.sql once, and, where no Preferences file
# exists yet, writes one that points the program at this machine.
# Usage: stubs/db.sh [preferences root, default $HOME]
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
  for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
if ! mysql -e 'USE go_latest' >/dev/null 2>&1; then
  mysql < "$here/standin.sql"
fi
root=${1:-$HOME}
prefs=$root/.java/.userPrefs/Callelix/prefs.xml
if [ ! -f "$prefs" ]; then
  mkdir -p "$(dirname "$prefs")"
  cat > "$prefs" <<XML
<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE map SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<map MAP_XML_VERSION="1.0">
  <entry key="ensemblServer" value="localhost:3306"/>
  <entry key="ebiServer" value="localhost:3306"/>
  <entry key="goServer" value="localhost:3306"/>
  <entry key="server" value="localhost"/>
  <entry key="port" value="3306"/>
  <entry key="database" value="callelix"/>
  <entry key="userN" value="callelix"/>
  <entry key="pwd" value="callelix"/>
  <entry key="organism" value="schizosaccharomyces_pombe"/>
  <entry key="annotation" value="74_2"/>
  <entry key="workDir" value="$HOME/"/>
</map>
XML
fi
