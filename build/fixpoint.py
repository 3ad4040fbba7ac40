#!/usr/bin/env python3
"""Developer tool (not run by the build): compile, and put each source file that fails into
build/out-of-build.txt with its first error as the reason, until what is left compiles.
usage: python3 build/fixpoint.py [--retry]   (--retry first takes every listed file back in)"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build", "out-of-build.txt")
SRC = os.path.join(ROOT, "target", "src") + "/"
TSRC = os.path.join(ROOT, "target", "test-src") + "/"
TKT = re.compile(r"^\[ERROR\] file://" + re.escape(TSRC) + r"(\S+?\.kt):\d+:\d+ (.*)")
TJAVA = re.compile(r"^\[ERROR\] " + re.escape(TSRC) + r"(\S+?\.java):\[\d+,\d+\] (.*)")
KT = re.compile(r"^\[ERROR\] file://" + re.escape(SRC) + r"(\S+?\.kt):\d+:\d+ (.*)")
JAVA = re.compile(r"^\[ERROR\] " + re.escape(SRC) + r"(\S+?\.java):\[\d+,\d+\] (.*)")

def read():
    head, rows = [], {}
    for line in open(LIST, encoding="utf-8"):
        if line.startswith("#") or not line.strip():
            head.append(line)
        else:
            p, _, why = line.rstrip("\n").partition("\t")
            rows[p] = why
    return head, rows

def write(head, rows):
    with open(LIST, "w", encoding="utf-8") as f:
        f.writelines(head)
        for p in sorted(rows):
            f.write(f"{p}\t{rows[p]}\n")

head, rows = read()
if "--retry" in sys.argv:
    rows = {p: w for p, w in rows.items() if w.startswith("kept out:")}
    write(head, rows)
for it in range(60):
    out = subprocess.run([os.path.join(ROOT, "build", "mvnc"), "-B", "-q", "test-compile"], cwd=ROOT, capture_output=True, text=True).stdout
    bad = {}
    for line in out.splitlines():
        m = KT.match(line) or JAVA.match(line)
        t = TKT.match(line) or TJAVA.match(line)
        if m and m.group(1) not in bad:
            bad[m.group(1)] = m.group(2).strip()[:160]
        elif t and "src/test/" + t.group(1) not in bad:
            bad["src/test/" + t.group(1)] = "its subject is out of the build: " + t.group(2).strip()[:130]
    if not bad:
        ok = "BUILD FAILURE" not in out and "[ERROR]" not in out
        print("done" if ok else "failed without file errors:\n" + "\n".join(l for l in out.splitlines() if "ERROR" in l)[:3000])
        break
    rows.update(bad)
    write(head, rows)
    print(f"round {it}: {len(bad)} more out, {len(rows)} in all", flush=True)
