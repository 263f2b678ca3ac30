<html><body><b>Lab vendor</b><p>Antibodies, enzymes and kits for your lab.</body></html>
