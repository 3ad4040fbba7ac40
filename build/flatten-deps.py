#!/usr/bin/env python3
"""Developer tool (not run by the build): flatten the dependency tree of
build/deps-seed.pom.xml into an explicit list for pom.xml.

Why: androidx/material POMs name many AAR dependencies without <type>aar</type>
(so Maven looks for a .jar that does not exist) and pin siblings with exact
ranges [x,x].  Gradle reads .module files instead; Maven cannot.  So every
artifact of the tree is listed in pom.xml with its real type (from the POM's
<packaging>) and a wildcard exclusion, and Maven resolves nothing transitively.

Usage: python3 build/flatten-deps.py   (rewrites the block between the
       <!-- BEGIN flattened --> / <!-- END flattened --> markers of pom.xml)
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SEED = os.path.join(ROOT, "build", "deps-seed.pom.xml")
POM = os.path.join(ROOT, "pom.xml")
REPO = os.path.expanduser("~/.m2/repository")

def vkey(v):
    return [(0, int(x)) if x.isdigit() else (-1, x) for x in re.split(r"[.\-]", v)]

# androidx groups whose artifacts Gradle keeps at one version (atomic groups);
# Maven's nearest-wins mixes e.g. lifecycle-viewmodel 2.6.1 (real classes) with
# lifecycle-viewmodel-android 2.9.4 -> duplicate classes.  None = whole group.
ALIGN = {
    "androidx.lifecycle": None, "androidx.savedstate": None, "androidx.activity": None,
    "androidx.fragment": None, "androidx.emoji2": None, "androidx.arch.core": None,
    "androidx.databinding": None, "androidx.appcompat": None, "androidx.navigation": None,
    "androidx.compose.animation": None, "androidx.compose.foundation": None,
    "androidx.compose.material": None, "androidx.compose.material3": None,
    "androidx.compose.runtime": None, "androidx.compose.ui": None,
    "androidx.collection": None, "androidx.compose.material": None,
    "androidx.core": {"core", "core-ktx"},
}

_served = {}
def served(g, a, v):
    """the partial registry here lacks some versions: only pin to ones it has"""
    if (g, a, v) not in _served:
        pomf = os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom")
        ok = os.path.exists(pomf) or subprocess.run(
            ["mvn", "-B", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get",
             "-Dtransitive=false", f"-Dartifact={g}:{a}:{v}:pom"], capture_output=True).returncode == 0
        if not ok:
            print("not served, not pinned:", g, a, v)
        _served[(g, a, v)] = ok
    return _served[(g, a, v)]

def add_pins(pins):
    seed = open(SEED, encoding="utf-8").read()
    for (g, a), v in pins.items():
        pat = re.compile(rf"(<groupId>{re.escape(g)}</groupId><artifactId>{re.escape(a)}</artifactId><version>)([^<]+)(</version>)")
        b0, b1 = seed.index("<!-- BEGIN pins"), seed.index("<!-- END pins")
        block = seed[b0:b1]
        if pat.search(block):  # raise an existing pin
            block = pat.sub(lambda m: m.group(1) + v + m.group(3), block)
        else:
            block += "".join(
                f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>\n      "
                for t in ("", "<type>aar</type>"))
        seed = seed[:b0] + block + seed[b1:]
    open(SEED, "w", encoding="utf-8").write(seed)

def tree(verbose=False):
    return subprocess.run(
        ["mvn", "-B", "-f", SEED, "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree"]
        + (["-Dverbose=true"] if verbose else []),
        capture_output=True, text=True).stdout

def requested(out):
    """every version asked for anywhere in the tree (verbose: omitted ones too)"""
    req = {}
    for line in out.splitlines():
        for m in re.finditer(r"[(+\\-] \(?([\w.\-]+):([\w.\-]+):(?:jar|aar|pom)(?::[\w.\-]+)?:([\w.\-]+):\w+", line):
            g, a, v = m.groups()
            if (g, a) not in req or vkey(v) > vkey(req[(g, a)]):
                req[(g, a)] = v
    return req

BOM = {}
def load_bom(g, a, v):
    t = open(os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom"), encoding="utf-8").read()
    for m in re.finditer(r"<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>\s*<version>([^<]+)</version>", t):
        BOM[(m.group(1), m.group(2))] = m.group(3)
sm = re.search(r"<groupId>androidx.compose</groupId>\s*<artifactId>compose-bom</artifactId>\s*<version>([^<]+)</version>",
               open(SEED, encoding="utf-8").read())
if sm:
    load_bom("androidx.compose", "compose-bom", sm.group(1))

def parse(out):
    res = []
    for line in out.splitlines():
        m = re.match(r"^\[INFO\] [|+\\ -]*[+\\]- (\S+)", line)
        if not m:
            continue
        parts = m.group(1).split(":")
        if len(parts) == 5:
            g, a, t, v, s = parts; c = None
        elif len(parts) == 6:
            g, a, t, c, v, s = parts
        else:
            continue
        res.append((g, a, t, c, v, s))
    return res

_seed = open(SEED, encoding="utf-8").read()
DIRECT = _seed[_seed.index("</dependencyManagement>"):]
for it in range(40):
    out = tree()
    m = re.search(r"Could not resolve version conflict among \[(.*?)\] -> \[Help", out)
    if m:  # exact ranges [x,x] that do not meet: pin the highest
        vers = []
        for seg in m.group(1).split(", "):
            g, a, t, v = seg.split(" -> ")[-1].split(":")[:4]
            vers.append(v.strip("[]").split(",")[0])
        best = max(vers, key=vkey)
        print("pin (range conflict)", g, a, best); add_pins({(g, a): best}); continue
    if "BUILD SUCCESS" not in out:
        sys.exit("dependency:tree failed:\n" + "\n".join(l for l in out.splitlines() if "ERROR" in l))
    found = parse(out)
    top = {}
    for g, a, t, c, v, s in found:
        if g in ALIGN and (ALIGN[g] is None or a in ALIGN[g]):
            if g not in top or vkey(v) > vkey(top[g]):
                top[g] = v
    pins = {}
    req = requested(tree(verbose=True))
    for g, a, t, c, v, s in found:
        # Gradle semantics: BOM version, else the highest version requested anywhere
        want = BOM.get((g, a)) or req.get((g, a), v)
        if vkey(want) > vkey(v) and served(g, a, want):
            pins[(g, a)] = want
    for g, a, t, c, v, s in found:
        if (g, a) in pins:
            continue
        if g in top and (ALIGN[g] is None or a in ALIGN[g]) and v != top[g] and served(g, a, top[g]):
            pins[(g, a)] = top[g]
    # a library the seed names itself keeps the version it names (deps.md checked its classes there)
    pins = {k: v for k, v in pins.items()
            if f"<groupId>{k[0]}</groupId><artifactId>{k[1]}</artifactId>" not in DIRECT}
    if not pins:
        break
    s = open(SEED).read(); block = s[s.index("<!-- BEGIN pins"):s.index("<!-- END pins")]
    if all(f"<groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>" in block for (g, a), v in pins.items()):
        sys.exit(f"pins present but not effective (a direct dependency at another version?): {pins}")
    for k, v in pins.items():
        print("pin (align)", k[0], k[1], v)
    add_pins(pins)
else:
    sys.exit("did not converge")

nodes = {}
for g, a, t, c, v, s in found:
    pomf = os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom")
    pack = "jar"
    if os.path.exists(pomf):
        pm = re.search(r"<packaging>([^<]+)</packaging>", open(pomf, encoding="utf-8").read())
        if pm:
            pack = pm.group(1).strip()
    real = "aar" if (t == "aar" or pack == "aar") else t
    if real == "pom" or pack == "pom":
        continue
    key = (g, a, c)
    order = ["compile", "provided", "runtime", "test", "system"]
    if key in nodes and order.index(nodes[key][2]) <= order.index(s):
        continue
    nodes[key] = (v, real, s)

lines = []
for (g, a, c), (v, t, s) in sorted(nodes.items()):
    x = f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
    if t != "jar":
        x += f"<type>{t}</type>"
    if c:
        x += f"<classifier>{c}</classifier>"
    if s != "compile":
        x += f"<scope>{s}</scope>"
    x += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    lines.append("    " + x)

pom = open(POM, encoding="utf-8").read()
block = "    <!-- BEGIN flattened (build/flatten-deps.py) -->\n" + "\n".join(lines) + "\n    <!-- END flattened -->"
pom, n = re.subn(r"    <!-- BEGIN flattened.*?<!-- END flattened -->", lambda _: block, pom, flags=re.S)
if n != 1:
    sys.exit("markers not found in pom.xml")
open(POM, "w", encoding="utf-8").write(pom)
print(f"{len(lines)} dependencies written; aar: {sum(1 for v in nodes.values() if v[1]=='aar')}")
