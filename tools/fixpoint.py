#!/usr/bin/env python3
"""tools/fixpoint.py BASEDIR TARGET (run by build/whole-tree.sh when WT_FIXPOINT=1; env CP, KOTLINC_CP,
JAVA_BIN as there): the largest set of the tree's sources that compile together.
Starts from every file of src/main/java + stubs/ (build/cycle copies in place of their src copies;
a cycle copy that fails falls back to its src copy) and drops each file that kotlinc or javac
reports an error in, until both compile clean. Writes target/fixpoint/{kept,dropped}.txt and
prints the listed files (build/not-compiled) that come off."""
import os, re, subprocess, sys, shutil, time

W = os.path.abspath(sys.argv[1]); T = os.path.abspath(sys.argv[2])
OUT = os.path.join(T, 'fixpoint')
shutil.rmtree(OUT, ignore_errors=True); os.makedirs(OUT)
CP, KCP, JB = os.environ['CP'], os.environ['KOTLINC_CP'], os.environ['JAVA_BIN']
SRC = os.path.join(W, 'src/main/java'); CYC = os.path.join(W, 'build/cycle'); STUBS = os.path.join(W, 'stubs')
R = os.path.join(T, 'generated-sources/r')

def walk(d):
    out = []
    for root, _, fs in os.walk(d):
        for f in fs:
            if f.endswith('.java') or f.endswith('.kt'):
                out.append(os.path.join(root, f))
    return out

def stem(p, base): return os.path.relpath(p, base).rsplit('.', 1)[0]
cycle = {stem(p, CYC): p for p in walk(CYC)} if os.path.isdir(CYC) else {}
files = set()
fallback = {}
for p in walk(SRC):
    s = stem(p, SRC)
    if s in cycle: fallback[cycle[s]] = p
    else: files.add(p)
files |= set(cycle.values())
files |= set(walk(STUBS)) if os.path.isdir(STUBS) else set()
rfiles = walk(R)
dropped = {}
ERR = re.compile(r'^([^:\s]+\.(?:java|kt)):\d+(?::\d+)?: error')

def run(cmd, log):
    with open(log, 'w') as fh:
        subprocess.run(cmd, stdout=fh, stderr=subprocess.STDOUT, cwd=W)
    bad = set()
    for line in open(log, errors='replace'):
        m = ERR.match(line)
        if m: bad.add(os.path.normpath(os.path.join(W, m.group(1))))
    return bad

def drop(bad, why):
    n = 0
    for b in bad:
        if b in files:
            files.discard(b); n += 1
            if b in fallback:
                files.add(fallback.pop(b)); dropped[b] = why + ' (cycle copy; src copy tried)'
            else:
                dropped[b] = why
    return n

it = 0
while True:
    it += 1
    t = time.time()
    kt = os.path.join(OUT, 'kotlin'); shutil.rmtree(kt, ignore_errors=True)
    lst = os.path.join(OUT, 'all.txt')
    open(lst, 'w').write('\n'.join(sorted(files) + rfiles) + '\n')
    bad = run([JB + '/java', '-Xmx4g', '-cp', KCP, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
               '-jvm-target', '17', '-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-cp', CP, '-d', kt, '@' + lst],
              os.path.join(OUT, 'kotlinc-%d.txt' % it))
    n = drop(bad, 'kotlinc %d' % it)
    print('iter %d kotlinc: %d dropped (%ds), %d files left' % (it, n, time.time() - t, len(files)), flush=True)
    if n: continue
    if bad:  # errors outside the set (R?) -> stop
        print('kotlinc errors in files outside the set:', list(bad)[:5]); break
    t = time.time()
    jl = os.path.join(OUT, 'java.txt')
    open(jl, 'w').write('\n'.join(sorted(f for f in files if f.endswith('.java')) + [f for f in rfiles if f.endswith('.java')]) + '\n')
    jo = os.path.join(OUT, 'java'); shutil.rmtree(jo, ignore_errors=True); os.makedirs(jo)
    bad = run([JB + '/javac', '--release', '17', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
               '-encoding', 'UTF-8', '-cp', kt + ':' + CP, '-d', jo, '@' + jl], os.path.join(OUT, 'javac-%d.txt' % it))
    n = drop(bad, 'javac %d' % it)
    print('iter %d javac: %d dropped (%ds), %d files left' % (it, n, time.time() - t, len(files)), flush=True)
    if n == 0:
        if bad: print('javac errors in files outside the set:', list(bad)[:5])
        break

rel = lambda p: os.path.relpath(p, W)
open(os.path.join(OUT, 'kept.txt'), 'w').write('\n'.join(sorted(map(rel, files))) + '\n')
open(os.path.join(OUT, 'dropped.txt'), 'w').write('\n'.join('%s\t%s' % (rel(k), v) for k, v in sorted(dropped.items())) + '\n')
kept = set()
for f in files:
    if f.startswith(SRC + '/'): kept.add(os.path.relpath(f, SRC))
    elif f.startswith(CYC + '/'): kept.add(os.path.relpath(f, CYC) + '  [build/cycle copy]')
nc = os.path.join(W, 'build/not-compiled')
off = []
for lf in sorted(os.listdir(nc)):
    for line in open(os.path.join(nc, lf)):
        l = line.strip()
        if l and not l.startswith('#') and l in kept: off.append((lf, l))
open(os.path.join(OUT, 'off.txt'), 'w').write(''.join('%s\t%s\n' % x for x in off))
print('kept %d files; %d listed files come off (target/fixpoint/off.txt); cycle copies kept: %s' % (
    len(files), len(off), [k for k in kept if 'build/cycle' in k]))
