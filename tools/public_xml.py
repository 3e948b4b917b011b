#!/usr/bin/env python3
"""Writes res/values/public.xml: the numbers of the hand-written R$*.java tables, for every name
that res/ defines. anim stays out (aapt1 always puts attr at type 0x01). Run by tools/resources.sh
before each aapt run, so the file stays in step as res/ grows."""
import os, re, sys
from xml.etree import ElementTree

res, tables = sys.argv[1], sys.argv[2]
VALUE_TAGS = {"bool": "bool", "integer": "integer", "fraction": "fraction", "plurals": "plurals",
              "array": "array", "string-array": "array", "integer-array": "array"}

defined = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
        if not name.endswith(".xml") or name == "public.xml":
            continue
        text = open(path, encoding="utf-8").read()
        defined.update(("id", i) for i in re.findall(r'@\+id/(\w+)', text))
        if kind == "values":
            for el in ElementTree.fromstring(text):
                kind_of = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                if kind_of and el.get("name"):
                    defined.add((kind_of, el.get("name")))

entries = []
for table in sorted(os.listdir(tables)):
    m = re.fullmatch(r"R\$(\w+)\.java", table)
    if not m or m.group(1) == "anim":
        continue
    text = open(os.path.join(tables, table), encoding="utf-8").read()
    for name, value in re.findall(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)", text):
        if (m.group(1), name) in defined:
            entries.append((int(value, 16), m.group(1), name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_xml.py from the R$ tables: edit those, not this. -->",
         "<resources>"]
lines += ['    <public type="%s" name="%s" id="0x%08x" />' % (t, n, v) for v, t, n in sorted(entries)]
lines.append("</resources>")
out = os.path.join(res, "values", "public.xml")
new = "\n".join(lines) + "\n"
if not os.path.exists(out) or open(out, encoding="utf-8").read() != new:
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write(new)
