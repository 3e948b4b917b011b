#!/usr/bin/env python3
"""Developer tool, not part of the build: finds which files of src/main/java compile with what the
build has now (the Java and Kotlin compilers run by hand, dropping each file that fails until
the rest compile). Run `mvn generate-sources` first. Writes target/compile-set/compiles.txt
(the files that compile) and fails.txt (each file left out with its first error); pom.xml's list
of left-out files is taken from the first. Files named in tools/compile-set-exclude.txt (the copies of a twin that are not
built) or target/compile-set/exclude.txt are left out from the start.
With --write, pom.xml's list (between the compile-set markers: the files of src/main/java not in the
result, which the build leaves out) is written from it."""
import os, re, subprocess, sys, shutil
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = root + '/src/main/java'
work = root + '/target/compile-set'
os.makedirs(work, exist_ok=True)

def classpath(pom_dir, *args):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + work + '/cp.out'] + list(args),
                   cwd=pom_dir, check=True, capture_output=True)
    return open(work + '/cp.out').read().strip()

cp = [p for p in classpath(root, '-Dmdep.includeScope=compile').split(':') if not p.endswith('.aar')]
cp.append(root + '/target/classes')  # the AARs' classes, unpacked by tools/resources.sh
os.makedirs(work + '/kc', exist_ok=True)
open(work + '/kc/pom.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId>'
    '<version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>'
    'kotlin-compiler-embeddable</artifactId><version>2.2.21</version></dependency></dependencies></project>')
kc = classpath(work + '/kc')
write = '--write' in sys.argv[1:]
extra_roots = [root + '/stubs']
allf = []
for d, _, fs in os.walk(src):
    for f in fs:
        p = os.path.join(d, f)
        rel = os.path.relpath(p, src)
        if re.search(r'R\$\w+\.java$', f) or rel == 'com/android/billingclient/R.java':
            continue
        allf.append(p)
excluded = set(l.split('#')[0].strip() for f in (root + '/tools/compile-set-exclude.txt', work + '/exclude.txt')
               if os.path.exists(f) for l in open(f))
cand = set(p for p in allf if os.path.relpath(p, src) not in excluded)
rfiles = [os.path.join(d, f) for d, _, fs in os.walk(root + '/target/generated-sources/r') for f in fs]
stubfiles = [os.path.join(d, f) for r in extra_roots for d, _, fs in os.walk(r) for f in fs if f.endswith(('.java', '.kt'))]
reasons = {}
def jroots():
    shutil.rmtree(work + '/jroots', ignore_errors=True)
    for p in [c for c in cand if c.endswith('.java')]:
        t = work + '/jroots/' + os.path.relpath(p, src)
        os.makedirs(os.path.dirname(t), exist_ok=True)
        os.symlink(p, t)
    return work + '/jroots'
while True:
    changed = False
    while True:
        kts = sorted(c for c in cand if c.endswith('.kt')) + [s for s in stubfiles if s.endswith('.kt')]
        shutil.rmtree(work + '/kout', ignore_errors=True)
        if not kts: break
        jr = jroots()
        r = subprocess.run(['java', '-Xmx4g', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn', '-jvm-target', '17',
                            '-no-stdlib', '-no-reflect', '-Xnullability-annotations=@android.annotation:warn', '-Xjava-source-roots=' + ','.join([jr, root + '/target/generated-sources/r'] + extra_roots),
                            '-cp', ':'.join(cp), '-d', work + '/kout'] + kts, capture_output=True, text=True)
        bad = set()
        for m in re.finditer(r'^(?:e: file://)?(\S+?\.kt):\d+:\d+:? (?:error: )?(.*)$', r.stdout + r.stderr, re.M):
            p = os.path.realpath(m.group(1))
            if p in cand:
                bad.add(p); reasons.setdefault(p, []).append(m.group(0).split(':', 1)[-1][:300])
        if not bad:
            if r.returncode != 0:
                print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
            break
        cand -= bad; changed = True
        print('kt removed', len(bad), 'left', len(kts) - len(bad), flush=True)
    while True:
        js = sorted(c for c in cand if c.endswith('.java')) + rfiles + [s for s in stubfiles if s.endswith('.java')]
        shutil.rmtree(work + '/jout', ignore_errors=True)
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-cp',
                            ':'.join(cp + [work + '/kout']), '-d', work + '/jout'] + js, capture_output=True, text=True)
        bad = set()
        for m in re.finditer(r'^(\S+?\.java):\d+: error: (.*)$', r.stderr, re.M):
            p = os.path.realpath(m.group(1))
            if p in cand:
                bad.add(p); reasons.setdefault(p, []).append(m.group(0).split(':', 1)[-1][:300])
        if not bad:
            if r.returncode != 0:
                print(r.stderr[-3000:]); sys.exit(1)
            break
        cand -= bad; changed = True
        print('java removed', len(bad), 'left', len(js) - len(bad), flush=True)
    if not changed:
        break
with open(work + '/compiles.txt', 'w') as f:
    for c in sorted(cand): f.write(os.path.relpath(c, src) + '\n')
with open(work + '/fails.txt', 'w') as f:
    for c in sorted(set(allf) - cand): f.write(os.path.relpath(c, src) + '\n' + ''.join('    ' + r + '\n' for r in reasons.get(c, ['excluded'])[:8]))
print('compiles', len(cand), 'of', len(allf))

if not write:
    sys.exit(0)

# pom.xml's one list: the files of src/main/java not in the result (javac excludes them; Kotlin compiles
# target/built-src, a copy without them). R$*.java and billingclient's R.java are old copies of R (aapt writes R).
left = ['**/R$*.java', 'com/android/billingclient/R.java'] + sorted(
    os.path.relpath(p, src) for p in set(allf) - cand)
begin, end = '<!-- BEGIN compile-set: written by tools/compile-set.py -->', '<!-- END compile-set -->'
pom = open(root + '/pom.xml').read()
head, rest = pom.split(begin)
tail = rest.split(end, 1)[1]
body = '\n    <compile-set.left-out>\n' + ',\n'.join('      ' + f for f in left) + '\n    </compile-set.left-out>\n    '
open(root + '/pom.xml', 'w').write(head + begin + body + end + tail)
