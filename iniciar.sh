#!/bin/sh
# Compila se preciso, sobe o servidor substituto em 127.0.0.1 (porta PORTA, 8080 se omitida) e
# abre o MicroEmulator com o MIDlet Recarga. O servidor para quando a janela fecha.
# A impressora substituta grava o que recebe em target/impressora.txt.
set -e
cd "$(dirname "$0")"
PORTA=${PORTA:-8080}
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
java -cp "$CP" servidor.Servidor "$PORTA" &
SERVIDOR=$!
trap 'kill $SERVIDOR' EXIT
java -Dfile.encoding=UTF-8 -Dbraneto.url="http://127.0.0.1:$PORTA/novo/movel/" \
	-Dbraneto.impressora=target/impressora.txt \
	-cp "$CP" org.microemu.app.Main --appclassloader system br.com.braneto.Recarga
