#!/usr/bin/env bash
# Installs and starts CUPS with two cups-pdf virtual printers, Office and Warehouse (run as root).
set -e
apt-get update
DEBIAN_FRONTEND=noninteractive apt-get install -y cups cups-bsd printer-driver-cups-pdf xvfb xauth
lpstat -r 2>/dev/null | grep -q "is running" || cupsd
for name in Office Warehouse; do
	printf 'Out /var/spool/cups-pdf/%s\nLabel 1\n' "$name" > /etc/cups/cups-pdf-$name.conf
	lpadmin -p $name -E -v cups-pdf:/$name -P /usr/share/ppd/cups-pdf/CUPS-PDF_noopt.ppd
done
lpstat -p
